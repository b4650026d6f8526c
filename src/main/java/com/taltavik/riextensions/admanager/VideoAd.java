package com.taltavik.riextensions.admanager;

/**
 * A rewarded video ad. Besides shown and closed it reports the reward through
 * AdManager.onRewardUser (or a skipped video through AdManager.onSkipUser).
 */
public abstract class VideoAd extends Ad {
}
