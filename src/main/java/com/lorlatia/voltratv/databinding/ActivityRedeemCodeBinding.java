/*
 * Binds the views of the activity_redeem_code layout, whose root is a ScrollView, into eleven
 * final public fields. The inflate overloads produce the view tree and hand its root to bind. bind
 * resolves the eleven ids in alphabetical order, stops at the first one missing, and otherwise
 * constructs the instance. The fields cover text views, containers, an input field with its layout
 * and two buttons, and all of them are fixed after construction.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityRedeemCodeBinding implements ViewBinding {
  /**
   * Stored as a ScrollView, so getRoot can return that type without a cast at the call site.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton redeemBack;

  @NonNull
  public final LinearLayout redeemCodeInfo;

  /**
   * Typed as TextInputEditText while redeemInputLayout holds the TextInputLayout. Both are looked
   * up separately by id, and neither is derived from the other here.
   */
  @NonNull
  public final TextInputEditText redeemCodeInput;

  @NonNull
  public final TextView redeemDuration;

  @NonNull
  public final TextInputLayout redeemInputLayout;

  @NonNull
  public final LinearLayout redeemProgressPanel;

  @NonNull
  public final TextView redeemRemaining;

  @NonNull
  public final LinearLayout redeemResult;

  @NonNull
  public final TextView redeemResultMessage;

  @NonNull
  public final TextView redeemResultTitle;

  @NonNull
  public final MaterialButton redeemSubmit;

  /**
   * Only bind calls this constructor, so each argument has already been checked for null and no
   * check is repeated.
   */
  private ActivityRedeemCodeBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton redeemBack, @NonNull LinearLayout redeemCodeInfo,
      @NonNull TextInputEditText redeemCodeInput, @NonNull TextView redeemDuration,
      @NonNull TextInputLayout redeemInputLayout, @NonNull LinearLayout redeemProgressPanel,
      @NonNull TextView redeemRemaining, @NonNull LinearLayout redeemResult,
      @NonNull TextView redeemResultMessage, @NonNull TextView redeemResultTitle,
      @NonNull MaterialButton redeemSubmit) {
    this.rootView = rootView;
    this.redeemBack = redeemBack;
    this.redeemCodeInfo = redeemCodeInfo;
    this.redeemCodeInput = redeemCodeInput;
    this.redeemDuration = redeemDuration;
    this.redeemInputLayout = redeemInputLayout;
    this.redeemProgressPanel = redeemProgressPanel;
    this.redeemRemaining = redeemRemaining;
    this.redeemResult = redeemResult;
    this.redeemResultMessage = redeemResultMessage;
    this.redeemResultTitle = redeemResultTitle;
    this.redeemSubmit = redeemSubmit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedeemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, which leaves the root detached with no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedeemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself rather
    // than the parent. Attachment is then done by addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_redeem_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedeemCodeBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it names whichever view failed when control leaves the block
    // below.
    int id;
    // The labelled block stands in for nested ifs: any break jumps past the constructor call
    // straight to the exception.
    missingId: {
      id = R.id.redeem_back;
      ImageButton redeemBack = ViewBindings.findChildViewById(rootView, id);
      if (redeemBack == null) {
        break missingId;
      }

      id = R.id.redeem_code_info;
      LinearLayout redeemCodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (redeemCodeInfo == null) {
        break missingId;
      }

      id = R.id.redeem_code_input;
      TextInputEditText redeemCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (redeemCodeInput == null) {
        break missingId;
      }

      // For example, with redeem_duration absent, three lookups succeed and this fourth step sets
      // id to redeem_duration before breaking out.
      id = R.id.redeem_duration;
      TextView redeemDuration = ViewBindings.findChildViewById(rootView, id);
      if (redeemDuration == null) {
        break missingId;
      }

      id = R.id.redeem_input_layout;
      TextInputLayout redeemInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (redeemInputLayout == null) {
        break missingId;
      }

      id = R.id.redeem_progress_panel;
      LinearLayout redeemProgressPanel = ViewBindings.findChildViewById(rootView, id);
      if (redeemProgressPanel == null) {
        break missingId;
      }

      id = R.id.redeem_remaining;
      TextView redeemRemaining = ViewBindings.findChildViewById(rootView, id);
      if (redeemRemaining == null) {
        break missingId;
      }

      id = R.id.redeem_result;
      LinearLayout redeemResult = ViewBindings.findChildViewById(rootView, id);
      if (redeemResult == null) {
        break missingId;
      }

      id = R.id.redeem_result_message;
      TextView redeemResultMessage = ViewBindings.findChildViewById(rootView, id);
      if (redeemResultMessage == null) {
        break missingId;
      }

      id = R.id.redeem_result_title;
      TextView redeemResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (redeemResultTitle == null) {
        break missingId;
      }

      id = R.id.redeem_submit;
      MaterialButton redeemSubmit = ViewBindings.findChildViewById(rootView, id);
      if (redeemSubmit == null) {
        break missingId;
      }

      // Reached only if all eleven lookups succeed. A layout whose root is not a ScrollView fails
      // at this cast with ClassCastException.
      return new ActivityRedeemCodeBinding((ScrollView) rootView, redeemBack, redeemCodeInfo,
          redeemCodeInput, redeemDuration, redeemInputLayout, redeemProgressPanel, redeemRemaining,
          redeemResult, redeemResultMessage, redeemResultTitle, redeemSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, such as com.lorlatia.voltratv:id/redeem_submit. Only
    // the first absent view is reported, and ids after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
