/*
 * Plain mutable holder for one purchase, with a getter and setter per field and no checks, so any
 * field is null or zero until something sets it. IZTLibBase.payQuadaNia overwrites the adapter,
 * channel id, game id, openid, account and server name. It then keeps the object as the current
 * pay info.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * One purchase: what the game sets (amount in cents) and what the SDK fills in before the order.
 */
public class ZTPayInfo {

    private String productId;
    private String productName;
    private String zoneId;
    private String moneyName;
    /**
     * Zero until set; the setter stores negative or zero values unchanged.
     */
    private int amount;
    private String charName;
    private int exchangeRatio;
    private String extra;
    private String orderId;
    /**
     * Filled from the channel's getAdapter(); with the base class default it is "".
     */
    private String adapter;
    /**
     * Filled from getPlatform() as a string, "0" with the base class default.
     */
    private String channelId;
    /**
     * Copied from the stored "zoneName", separate from zoneId which the game sets; null when no
     * zone name was stored.
     */
    private String serverName;
    private String gameId;
    /**
     * Copied from the stored "accid", so null before login.
     */
    private String openid;
    /**
     * Read from the shared preference "account"; null when none was ever saved.
     */
    private String account;
    /**
     * Independent of the string extra; setting one leaves the other unchanged.
     */
    private JSONObject jsonExtra;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getMoneyName() {
        return moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public int getExchangeRatio() {
        return exchangeRatio;
    }

    public void setExchangeRatio(int exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    public void setJsonExtra(JSONObject jsonExtra) {
        this.jsonExtra = jsonExtra;
    }
}
