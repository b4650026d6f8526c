package com.taltavik.riextensions.ui.webView.implementations;

import com.taltavik.riextensions.admanager.promoanims.PromoWidget;

/**
 * The promo as the game sees it: the one promo widget (PromoWidget.create makes it), which the game
 * hides when ads are removed and dismisses when a view closes. show brings a hidden one back.
 */
public class PromoAdView extends PromoWidget {
    public static PromoAdView instance;

    public PromoAdView() {
        instance = this;
    }

    public void show() {
        unhide();
    }
}
