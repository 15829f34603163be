/*
 * Callbacks that the profile presenter and its user-info handler use to show the nickname, toggle
 * the bind-phone entry and reopen the profile page.
 */
package com.cmcm.game.core.account;

import com.cmcm.game.core.internal.PageView;
import com.cmcm.game.core.internal.SessionListener;

/**
 * 用户信息界面
 */
public interface ProfileView extends SessionListener, PageView {

    void hideBindPhoneEntry();

    void showBindPhoneEntry();

    /**
     * 重新打开用户信息界面
     */
    void openProfile();

    void setNickname(String nickname);
}
