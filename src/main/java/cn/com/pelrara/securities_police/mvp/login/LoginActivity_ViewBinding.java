/*
 * Connects a LoginActivity instance to the views of its inflated layout. The constructor looks up
 * each required view by id and casts it into the matching activity field. For six of those views
 * it also installs a debouncing click listener that forwards to a handler method on the activity.
 * Each clickable view is kept in its own field so that unbind can detach its listener later.
 * unbind reverses the work: it nulls the activity's eight view fields, clears the six listeners
 * and drops the target, and it may run only once per binding.
 */
package cn.com.pelrara.securities_police.mvp.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  private View view2131689735;

  private View view2131689733;

  private View view2131689732;

  private View view2131689739;

  private View view2131689738;

  private View view2131689740;

  /**
   * Must run on the UI thread after the activity's layout exists under source. If an id is missing
   * or its view has the wrong type, the Utils lookup throws, and the description string passed
   * with it names the field or method involved.
   */
  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each clickable view: it is looked up once, cast into the activity
    // field, stored in a view field for unbind, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.login_activity_register_text, "field 'mRegisterText' and method 'onRegisterTextClick'");
    target.mRegisterText = Utils.castView(view, R.id.login_activity_register_text, "field 'mRegisterText'", TextView.class);
    view2131689735 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap reaches onRegisterTextClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterTextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_password_forget_text, "field 'mPasswordForgetText' and method 'onPasswordForgetTextClick'");
    target.mPasswordForgetText = Utils.castView(view, R.id.login_activity_password_forget_text, "field 'mPasswordForgetText'", TextView.class);
    view2131689733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordForgetTextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_login_btn, "field 'mLoginBtn' and method 'onLoginBtnClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_activity_login_btn, "field 'mLoginBtn'", Button.class);
    view2131689732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_qq_icon, "field 'mQqLoginImg' and method 'onQqClick'");
    target.mQqLoginImg = Utils.castView(view, R.id.login_activity_qq_icon, "field 'mQqLoginImg'", ImageView.class);
    view2131689739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQqClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_wc_icon, "field 'mWcLoginImg' and method 'onWxClick'");
    target.mWcLoginImg = Utils.castView(view, R.id.login_activity_wc_icon, "field 'mWcLoginImg'", ImageView.class);
    view2131689738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_sina_icon, "field 'mAilpayLoginImg' and method 'onSinaClick'");
    target.mAilpayLoginImg = Utils.castView(view, R.id.login_activity_sina_icon, "field 'mAilpayLoginImg'", ImageView.class);
    view2131689740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSinaClick();
      }
    });
    // These two edit fields are bound without listeners, so no view field is kept for them and
    // unbind only nulls the activity fields.
    target.mPhoneNoEdit = Utils.findRequiredViewAsType(source, R.id.login_activity_phone_number_edit, "field 'mPhoneNoEdit'", CustomImageEditText.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_activity_password_edit, "field 'mPasswordEdit'", CustomImageEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing later on a view field that is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRegisterText = null;
    target.mPasswordForgetText = null;
    target.mLoginBtn = null;
    target.mQqLoginImg = null;
    target.mWcLoginImg = null;
    target.mAilpayLoginImg = null;
    target.mPhoneNoEdit = null;
    target.mPasswordEdit = null;

    // Listeners are removed from the stored views before the references are dropped, so the views
    // stop holding the anonymous listeners that capture target.
    view2131689735.setOnClickListener(null);
    view2131689735 = null;
    view2131689733.setOnClickListener(null);
    view2131689733 = null;
    view2131689732.setOnClickListener(null);
    view2131689732 = null;
    view2131689739.setOnClickListener(null);
    view2131689739 = null;
    view2131689738.setOnClickListener(null);
    view2131689738 = null;
    view2131689740.setOnClickListener(null);
    view2131689740 = null;

    // Cleared last so that the guard above rejects any later call.
    this.target = null;
  }
}
