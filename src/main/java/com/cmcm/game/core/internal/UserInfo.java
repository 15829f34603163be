/*
 * Serializable holder for a player's nickname, avatar and level along with code, name and title
 * values; every field is assigned only through setters with no validation, so any may still be
 * null or zero when read.
 */
package com.cmcm.game.core.internal;

import java.io.Serializable;

public class UserInfo implements Serializable{
    /**
     * 玩家昵称
     */
    private String nickname;
    /**
     * 玩家头像
     */
    private String avatar;
    /**
     * 玩家等级
     */
    private int level;
    
    
    private int code;
    private String name;
    private String title;


    public void setTitle(String title) {
        this.title = title;
    }
    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
