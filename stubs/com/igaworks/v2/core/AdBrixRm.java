/*
 * Stand-in for the AdBrix analytics SDK, which is not rebuilt here: it keeps nothing and logs each
 * call, with what it was given, under the tag AdBrixRm.
 */
package com.igaworks.v2.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model builders return this so that setters chain. The event methods read the model fields only
 * to build the log line, so each model's toString decides what that line shows. Unlike the AdBrix
 * SDK, no event is queued or uploaded.
 */
public class AdBrixRm {
    private static final String TAG = "AdBrixRm";

    public enum AdBrixEventUploadCountInterval { MIN }

    public enum AdBrixEventUploadTimeInterval { MAX }

    public enum AbxGender { MALE, FEMALE, UNKNOWN }

    public enum Currency { KR_KRW }

    public enum CommercePaymentMethod { MobilePayment }

    /**
     * The interval is logged and dropped, as is the time interval below, since this stub has no
     * upload batching for them to tune.
     */
    public static void setEventUploadCountInterval(AdBrixEventUploadCountInterval interval) {
        Log.i(TAG, "setEventUploadCountInterval " + interval);
    }

    public static void setEventUploadTimeInterval(AdBrixEventUploadTimeInterval interval) {
        Log.i(TAG, "setEventUploadTimeInterval " + interval);
    }

    public static void login(String userId) {
        Log.i(TAG, "login " + userId);
    }

    public static void setAge(int age) {
        Log.i(TAG, "setAge " + age);
    }

    public static void setGender(AbxGender gender) {
        Log.i(TAG, "setGender " + gender);
    }

    public static void saveUserProperties(UserProperties properties) {
        Log.i(TAG, "saveUserProperties " + properties.attrs);
    }

    public static class UserProperties {
        final Map<String, String> attrs = new LinkedHashMap<String, String>();

        public UserProperties setAttrs(String key, String value) {
            attrs.put(key, value);
            return this;
        }
    }

    public static class AttrModel {
        final Map<String, String> attrs = new LinkedHashMap<String, String>();

        public AttrModel setAttrs(String key, String value) {
            attrs.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return attrs.toString();
        }
    }

    public static class CommerceCategoriesModel {
        private String category;

        public CommerceCategoriesModel setCategory(String category) {
            this.category = category;
            return this;
        }

        @Override
        public String toString() {
            return category;
        }
    }

    public static class CommerceProductModel {
        private String productId;
        private String productName;
        private double price;
        private Currency currency;
        private CommerceCategoriesModel category;

        public CommerceProductModel setProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public CommerceProductModel setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public CommerceProductModel setPrice(double price) {
            this.price = price;
            return this;
        }

        public CommerceProductModel setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public CommerceProductModel setCategory(CommerceCategoriesModel category) {
            this.category = category;
            return this;
        }

        @Override
        public String toString() {
            return "{id=" + productId + ", name=" + productName + ", price=" + price + ", currency=" + currency + ", category=" + category + "}";
        }
    }

    public static class CommonProperties {
        public static class Purchase {
            private AttrModel attrModel;

            public Purchase setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }
    }

    public static class GameProperties {
        public static class CharacterCreated {
            private AttrModel attrModel;

            public CharacterCreated setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }

        public static class LevelAchieved {
            private int level;
            private AttrModel attrModel;

            public LevelAchieved setLevel(int level) {
                this.level = level;
                return this;
            }

            public LevelAchieved setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }
    }

    public static class Common {
        public static void purchase(String orderId, ArrayList<CommerceProductModel> products, double discount,
                                    double deliveryCharge, CommercePaymentMethod method, CommonProperties.Purchase properties) {
            Log.i(TAG, "purchase " + orderId + " " + products + " discount=" + discount + " deliveryCharge=" + deliveryCharge
                    + " " + method + " " + properties.attrModel);
        }
    }

    public static class Game {
        public static void characterCreated(GameProperties.CharacterCreated event) {
            Log.i(TAG, "characterCreated " + event.attrModel);
        }

        public static void levelAchieved(GameProperties.LevelAchieved event) {
            Log.i(TAG, "levelAchieved " + event.level + " " + event.attrModel);
        }
    }
}
