/*
 * Binds LoginActivity's views with Butter Knife: the constructor looks up the login button and the
 * email, password and company fields in source by id and assigns them to the target, the quoted
 * text naming the field if a lookup fails; unbind clears nothing.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pack.myshiftwork.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'loginBtn'", Button.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.emailEdt, "field 'emailEdt'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdt, "field 'passwordEdt'", EditText.class);
    target.companyEdit = Utils.findRequiredViewAsType(source, R.id.companyEdt, "field 'companyEdt'", EditText.class);
  }

  @Override
  public void unbind() {
  }
}
