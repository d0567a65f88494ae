/*
 * Binds each view field of the account management screen by looking up its view id in the source
 * and casting it to the field's type, and clears the same fields again on unbind.
 * AccountManagementActivity runs the bind through ButterKnife.bind(this) right after
 * setContentView, so every id looked up here must exist in that layout.
 */
package com.belmelia.elite.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.elite.R;

public class AccountManagementActivity$$ViewBinder<T extends AccountManagementActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is not in the source. The quoted field name is used
        // only to describe the failure.
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn'");
        target.logoutBtn = finder.castView(view, R.id.logout_btn, "field 'logoutBtn'");
        view = finder.findRequiredView(source, R.id.nickname_text, "field 'nicknameText'");
        target.nicknameText = finder.castView(view, R.id.nickname_text, "field 'nicknameText'");
        view = finder.findRequiredView(source, R.id.edit_nickname_layout, "field 'editNicknameLayout'");
        target.editNicknameLayout = finder.castView(view, R.id.edit_nickname_layout, "field 'editNicknameLayout'");
        view = finder.findRequiredView(source, R.id.option_platform_layout, "field 'platformBindingLayout'");
        target.platformBindingLayout = finder.castView(view, R.id.option_platform_layout, "field 'platformBindingLayout'");
        view = finder.findRequiredView(source, R.id.sex_text, "field 'sexText'");
        target.sexText = finder.castView(view, R.id.sex_text, "field 'sexText'");
        // The platform_text view is stored in phoneText. initUserData fills it with the user's
        // phone number.
        view = finder.findRequiredView(source, R.id.platform_text, "field 'phoneText'");
        target.phoneText = finder.castView(view, R.id.platform_text, "field 'phoneText'");
        view = finder.findRequiredView(source, R.id.edit_sex_layout, "field 'editSexLayout'");
        target.editSexLayout = finder.castView(view, R.id.edit_sex_layout, "field 'editSexLayout'");
        view = finder.findRequiredView(source, R.id.user_icon_image, "field 'userIconImage'");
        target.userIconImage = finder.castView(view, R.id.user_icon_image, "field 'userIconImage'");
        view = finder.findRequiredView(source, R.id.edit_user_icon, "field 'editUserIcon'");
        target.editUserIcon = finder.castView(view, R.id.edit_user_icon, "field 'editUserIcon'");
    }

    @Override
    public void unbind(final T target) {
        // unbind nulls every field bound above, so the target no longer holds references to the
        // views once it is unbound.
        target.titleText = null;
        target.logoutBtn = null;
        target.nicknameText = null;
        target.editNicknameLayout = null;
        target.platformBindingLayout = null;
        target.sexText = null;
        target.phoneText = null;
        target.editSexLayout = null;
        target.userIconImage = null;
        target.editUserIcon = null;
    }
}
