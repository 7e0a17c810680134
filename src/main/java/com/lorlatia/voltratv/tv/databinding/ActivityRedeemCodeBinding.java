/*
 * Wraps the redeem-code screen's layout in a holder of typed view references. The inflate
 * overloads build the view tree from R.layout.activity_redeem_code and pass its root to bind. bind
 * looks up twelve required children by id in a fixed order, then either constructs the holder or
 * throws with the first id it could not find. Each field is final and set once, so after binding,
 * callers reach the views directly without further lookups.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityRedeemCodeBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and exposed only through getRoot, which
   * returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton redeemBack;

  @NonNull
  public final LinearLayout redeemCodeInfo;

  @NonNull
  public final TextInputEditText redeemCodeInput;

  @NonNull
  public final TextView redeemDuration;

  @NonNull
  public final TextInputLayout redeemInputLayout;

  @NonNull
  public final RecyclerView redeemKeyboard;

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

  private ActivityRedeemCodeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton redeemBack, @NonNull LinearLayout redeemCodeInfo,
      @NonNull TextInputEditText redeemCodeInput, @NonNull TextView redeemDuration,
      @NonNull TextInputLayout redeemInputLayout, @NonNull RecyclerView redeemKeyboard,
      @NonNull LinearLayout redeemProgressPanel, @NonNull TextView redeemRemaining,
      @NonNull LinearLayout redeemResult, @NonNull TextView redeemResultMessage,
      @NonNull TextView redeemResultTitle, @NonNull MaterialButton redeemSubmit) {
    this.rootView = rootView;
    this.redeemBack = redeemBack;
    this.redeemCodeInfo = redeemCodeInfo;
    this.redeemCodeInput = redeemCodeInput;
    this.redeemDuration = redeemDuration;
    this.redeemInputLayout = redeemInputLayout;
    this.redeemKeyboard = redeemKeyboard;
    this.redeemProgressPanel = redeemProgressPanel;
    this.redeemRemaining = redeemRemaining;
    this.redeemResult = redeemResult;
    this.redeemResultMessage = redeemResultMessage;
    this.redeemResultTitle = redeemResultTitle;
    this.redeemSubmit = redeemSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the result is detached and the root's layout_* attributes have no
   * parent to be resolved against.
   */
  @NonNull
  public static ActivityRedeemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedeemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that suit it. Passing false makes
    // inflate return the layout's own root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_redeem_code, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the caller must supply a non-null parent, because it is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedeemCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any lookup that comes back null breaks to the code after this block, with id still holding
    // the id that failed. Only when all twelve are found does the method return from inside the
    // block.
    missingId: {
      // id is assigned before each lookup, so a failed lookup leaves it naming the missing view.
      id = R.id.redeem_back;
      AppCompatImageButton redeemBack = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.redeem_keyboard;
      RecyclerView redeemKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (redeemKeyboard == null) {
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

      // The cast requires the root to be a FrameLayout; a root of any other type fails here with
      // ClassCastException.
      return new ActivityRedeemCodeBinding((FrameLayout) rootView, redeemBack, redeemCodeInfo,
          redeemCodeInput, redeemDuration, redeemInputLayout, redeemKeyboard, redeemProgressPanel,
          redeemRemaining, redeemResult, redeemResultMessage, redeemResultTitle, redeemSubmit);
    }
    // Turns the numeric id into its resource name for the message. For example, if redeem_keyboard
    // is absent, the first five checks pass, id holds R.id.redeem_keyboard, and the message ends
    // with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
