/*
 * Collects the fields the game sets for a reply to the page. Each setter puts one named value into
 * an ordered map, and DLPage turns that map into the reply's data for the main game, device, coin,
 * pay and buy-coin replies. Fields that are never set are left out rather than sent as zero or
 * null.
 */
package com.nortator.games.sdk.page.bean;

import java.util.LinkedHashMap;

/**
 * 游戏回复页面时带的值；只有设过的值会交给页面，按设置的顺序
 */
public class DLCallbackInfo {

    /**
     * Keys follow the order in which they were first set. Setting a field again replaces its value
     * but keeps its first position: setCoin(5), setChannel("a"), setCoin(7) gives coin=7 followed
     * by channel=a.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * 设过的值，键为字段名
     */
    public LinkedHashMap<String, Object> getValues() {
        // Returns the live map, not a copy; buyCoinComplete copies it before adding errorMessage,
        // while the other replies send it as it is.
        return values;
    }

    public void setCoin(int coin) {
        // Primitives are boxed, so coin is stored as an Integer and serializes as a JSON number.
        values.put("coin", coin);
    }

    public void setCoinChg(int coinChg) {
        values.put("coinChg", coinChg);
    }

    public void setChannel(String channel) {
        values.put("channel", channel);
    }

    public void setLogicVersion(String logicVersion) {
        values.put("logicVersion", logicVersion);
    }

    public void setClientVersion(String clientVersion) {
        values.put("clientVersion", clientVersion);
    }

    public void setNortatorGameId(String nortatorGameId) {
        values.put("nortatorGameId", nortatorGameId);
    }

    public void setAppName(String appName) {
        values.put("appName", appName);
    }

    public void setReportEventVersion(String reportEventVersion) {
        values.put("reportEventVersion", reportEventVersion);
    }

    public void setDevice(String device) {
        values.put("device", device);
    }

    public void setModel(String model) {
        values.put("model", model);
    }

    public void setDeviceName(String deviceName) {
        values.put("deviceName", deviceName);
    }

    /**
     * Booleans and floats keep their types and serialize as JSON true/false and as decimal
     * numbers.
     */
    public void setEmulator(boolean emulator) {
        values.put("emulator", emulator);
    }

    public void setNotch(boolean notch) {
        values.put("notch", notch);
    }

    public void setDeviceWidth(float deviceWidth) {
        values.put("deviceWidth", deviceWidth);
    }

    public void setDeviceHeight(float deviceHeight) {
        values.put("deviceHeight", deviceHeight);
    }

    public void setNetType(int netType) {
        values.put("netType", netType);
    }

    public void setBatteryLevel(float batteryLevel) {
        values.put("batteryLevel", batteryLevel);
    }

    public void setPackageName(String packageName) {
        values.put("packageName", packageName);
    }

    public void setShopPackageName(String shopPackageName) {
        values.put("shopPackageName", shopPackageName);
    }

    public void setGoodsId(String goodsId) {
        values.put("goodsId", goodsId);
    }

    public void setPrice(int price) {
        values.put("price", price);
    }

    public void setPriceFen(int priceFen) {
        values.put("priceFen", priceFen);
    }

    public void setGoodsName(String goodsName) {
        values.put("goodsName", goodsName);
    }

    public void setPayment(int payment) {
        values.put("payment", payment);
    }

    public void setName(String name) {
        values.put("name", name);
    }
}
