/*
 * Groups certification event types. reloadEvent carries a fetched AuthenModel to EventBus
 * subscribers, and IDcardEvent is an empty class with no fields.
 */
package com.britevik.qqd.event;

import com.britevik.qqd.model.AuthenModel;

public interface CertificationEvent {

    /**
     * 重新刷新认证
     */
    class reloadEvent {
        /**
         * Public and mutable; CertificationFragment reads this field directly rather than through
         * the getter.
         */
        public AuthenModel authenModel;

        public reloadEvent(AuthenModel authenModel) {
            this.authenModel = authenModel;
        }

        public AuthenModel getAuthenModel() {
            return authenModel;
        }

        public void setAuthenModel(AuthenModel authenModel) {
            this.authenModel = authenModel;
        }
    }

    /**
     * 更新身份证信息
     */
    class IDcardEvent{};
}
