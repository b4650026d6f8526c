/*
 * Holds a purchase result: the purchase, its verification JSON and a response code.
 * secondaryResponseCode stays -1 unless it is set after construction, and toString prints all four
 * fields for logging.
 */
package com.taltavik.riextensions.iap;

import org.json.JSONObject;

public class PurchaseResponse {
 public IAPPurchase purchase = null;
 public JSONObject verification = null;
 public int responseCode = -1;
 public int secondaryResponseCode = -1;


 public PurchaseResponse(IAPPurchase aPurchase, int aResponseCode, JSONObject aServerVerificationResponse) {
  purchase = aPurchase;
  responseCode = aResponseCode;
  verification = aServerVerificationResponse;
 }

 @Override
 public String toString() {
  return "IAPPurchaseResponse{" +
          "purchase=" + purchase +
          ", serverVerificationResponse=" + verification +
          ", responseCode=" + responseCode +
          ", secondaryResponseCode=" + secondaryResponseCode +
          '}';
 }
}
