package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The price a real-money palette shows comes from billing's cached "title@id@description@price@currency". */
public class StoreHousePriceTest {

	@Test
	public void aPriceDropsItsSymbolAndTrailingZeros() {
		assertEquals(" 60 INR", StoreHouse.formatPrice("Fruit Pack Small@fruit_pack_1@Get 5000 fruits.@\u20b9\u00a060.00@INR"));
		assertEquals(" 1.5 USD", StoreHouse.formatPrice("Remove Ads@remove_ads@@$1.50@USD"));
		assertEquals(" 4.99", StoreHouse.formatAmount("a@b@c@$4.99@USD"));
		assertEquals("5.05", StoreHouse.trimTrailingZeros("5.05"));
		assertEquals("12", StoreHouse.trimTrailingZeros("12"));
	}
}
