/*
 * Carries a password reset request, using Bean Validation groups to choose which fields must be
 * non-blank. Validating with groupMyWord checks the old and new passwords, and validating with
 * groupAdminWord checks the new password and the administrator's checking password. userId has no
 * constraint in either group.
 */
package com.raltafen.dispatch.app.entity.user.vo;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

public class ResetPassWordVO implements Serializable {

    private Long userId;

    @NotBlank(message = "旧密码不能为空", groups = groupMyWord.class)
    private String oldPassWord;

    @NotBlank(message = "请输入新密码", groups = {groupAdminWord.class, groupMyWord.class})
    private String newPassWord;

    @NotBlank(message = "管理员密码不能为空", groups = groupAdminWord.class)
    private String checkPassword;



    /**
     * Marker interfaces used only as group keys; every constraint here names explicit groups, so
     * validating with the Default group checks none of them.
     */
    public interface groupMyWord {
    }
    public interface groupAdminWord {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOldPassWord() {
        return oldPassWord;
    }

    public void setOldPassWord(String oldPassWord) {
        this.oldPassWord = oldPassWord;
    }

    public String getNewPassWord() {
        return newPassWord;
    }

    public void setNewPassWord(String newPassWord) {
        this.newPassWord = newPassWord;
    }

    public String getCheckPassword() {
        return checkPassword;
    }

    public void setCheckPassword(String checkPassword) {
        this.checkPassword = checkPassword;
    }
}
