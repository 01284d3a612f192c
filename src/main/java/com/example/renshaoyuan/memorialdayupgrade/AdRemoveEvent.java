/*
 * Carries one flag, delivered through EventBus to BaseFinishActivity.removeAdEvent, which hides ad
 * containers when it is true and the VIP check passes.
 */
package com.example.renshaoyuan.memorialdayupgrade;

public class AdRemoveEvent {
    /**
     * 购买成功
     */
    private boolean isRemovedAd;

    public AdRemoveEvent() {
    }

    public AdRemoveEvent(boolean isRemovedAd) {
        this.isRemovedAd = isRemovedAd;
    }

    public boolean isRemovedAd() {
        return isRemovedAd;
    }

    public void setRemovedAd(boolean removedAd) {
        isRemovedAd = removedAd;
    }
}
