// Stand-in for AdColony's reward listener, told before a rewarded video closes.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(boolean success);
}
