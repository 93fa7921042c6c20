/*
 * Declares user event types: four empty classes that carry only their type, and
 * updateUserInfoEvent, which carries a UserModel. CertificationFragment subscribes to loginEvent
 * and registerEvent to fetch certification status again.
 */
package com.britevik.qqd.event;

import com.britevik.qqd.model.UserModel;

public interface UserEvent {

    /**
     * 登录
     */
    class loginEvent {
    }

    /**
     * 手机已经注册
     */
    class registerEvent {
    }

    /**
     * 有新的消息
     */
    class messageEvent {
    }

    /**
     * 消息全部已经读取
     */
    class allMessageEvent {
    }

    /**
     * 用户信息更新
     */
    class updateUserInfoEvent {
        /**
         * Public and mutable, like the field in CertificationEvent.reloadEvent.
         */
        public UserModel userModel;

        public updateUserInfoEvent(UserModel userModel) {
            this.userModel = userModel;
        }

        public UserModel getUserModel() {
            return userModel;
        }

        public void setUserModel(UserModel userModel) {
            this.userModel = userModel;
        }
    }
}
