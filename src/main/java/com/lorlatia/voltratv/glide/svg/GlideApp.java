/*
 * Static entry point over Glide that forwards initialisation, teardown, cache-directory lookup and
 * request-manager retrieval, casting each request manager to GlideRequests. The with overloads
 * differ in how a load is scoped: the Context, Activity and android.app.Fragment forms use the
 * application context, and the FragmentActivity and Fragment forms use their own scope. with(View)
 * searches for the fragment that owns the view. Both init overloads run under the Glide.class lock
 * and call tearDown first when Glide.j is already set.
 */
package com.lorlatia.voltratv.glide.svg;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.Glide;

import java.io.File;

import unnamed.BitmapFlags;
import unnamed.FragmentMap;
import unnamed.ImageRequestBuilder;
import unnamed.ModuleRegistry;
import unnamed.hr0;
import unnamed.j72;
import unnamed.vn1;

public final class GlideApp {
  private GlideApp() { }

  public static void enableHardwareBitmaps() {
    BitmapFlags flags = BitmapFlags.instance();
    j72.a();
    flags.hardwareBitmapsEnabled.set(true);
  }

  public static void init(Context context, ModuleRegistry moduleRegistry) {
    // The module is fetched before the lock is taken; only the teardown and the new setup run
    // together under Glide.class.
    GeneratedAppGlideModule module = Glide.b(context);
    synchronized (Glide.class) {
      if (Glide.j != null) {
        Glide.tearDown();
      }
      Glide.e(context, moduleRegistry, module);
    }
  }

  @Deprecated
  public static void init(Glide glide) {
    synchronized (Glide.class) {
      if (Glide.j != null) {
        Glide.tearDown();
      }

      Glide.j = glide;
    }
  }

  public static void isInitialized() {
    synchronized (Glide.class) { }
  }

  public static void tearDown() {
    Glide.tearDown();
  }

  public static File getPhotoCacheDir(Context context) {
    // Without a name, the directory defaults to "image_manager_disk_cache".
    return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
  }

  public static File getPhotoCacheDir(Context context, String s) {
    return Glide.getPhotoCacheDir(context, s);
  }

  public static Glide get(Context context) {
    return Glide.get(context);
  }

  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }

  @Deprecated
  public static GlideRequests with(Activity activity) {
    return (GlideRequests) Glide.with(activity.getApplicationContext());
  }

  public static GlideRequests with(FragmentActivity fragmentActivity) {
    return (GlideRequests) Glide.d(fragmentActivity).e(fragmentActivity);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.d(fragment.getContext()).d(fragment);
  }

  @Deprecated
  public static GlideRequests with(android.app.Fragment fragment) {
    Context activity = fragment.getActivity();
    hr0.g(activity,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
    return (GlideRequests) Glide.with(activity.getApplicationContext());
  }

  public static GlideRequests with(View view) {
    vn1 retriever = Glide.d(view.getContext());
    ImageRequestBuilder requests;
    // Off the main thread no fragment lookup is done, and the load is tied to the application
    // context.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      requests = retriever.c(view.getContext().getApplicationContext());
    } else {
      hr0.g(view.getContext(), "Unable to obtain a request manager for a view without a Context");
      Activity activity = vn1.a(view.getContext());
      // If the context resolves to no activity, or to one that is not a FragmentActivity, there is
      // no fragment to scope to, so the application context is used here too.
      if (activity == null) {
        requests = retriever.c(view.getContext().getApplicationContext());
      } else if (activity instanceof FragmentActivity) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        FragmentMap viewToFragment = retriever.d;
        // viewToFragment belongs to the retriever and is reused. It is cleared before being filled
        // with the activity's fragments and cleared again after the walk, so no views from this
        // lookup stay in it.
        viewToFragment.clear();
        vn1.b(fragmentActivity.getSupportFragmentManager().c.f(), viewToFragment);
        View content = fragmentActivity.findViewById(android.R.id.content);
        Fragment fragment = null;
        // Walk up from the view to the content root looking for the fragment that owns it
        for (; !view.equals(content); view = (View) view.getParent()) {
          fragment = (Fragment) viewToFragment.get(view);
          // The walk stops at the first view that maps to a fragment, at the content root, or when
          // the parent is not a View (for example when it is null).
          if (fragment != null || !(view.getParent() instanceof View)) {
            break;
          }
        }
        viewToFragment.clear();
        // If no owning fragment was found, the request is scoped to the whole activity.
        requests = fragment != null ? retriever.d(fragment) : retriever.e(fragmentActivity);
      } else {
        requests = retriever.c(view.getContext().getApplicationContext());
      }
    }
    return (GlideRequests) requests;
  }
}
