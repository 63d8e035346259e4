/*
 * Sends one-to-one and group call requests to the server through RtcService, with one method per
 * endpoint. Each method builds a fastjson body and gets a service from WKBaseModel.createService.
 * It then hands the call to the inherited request method, which reports to the given
 * SimpleCallback. One-to-one bodies start from peerBody, while group create, invite and cancel
 * share groupBody. A single instance is held in a nested holder class.
 */
package com.chat.uikit.rtc.service;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import app.net.SimpleCallback;

import java.util.List;

public class RtcModel extends WKBaseModel {

    private RtcModel() {
    }

    /**
     * Holder idiom: the JVM creates model only when getInstance first touches this class, and
     * class initialization makes that creation happen once, even across threads.
     */
    private static class RtcModelBinder {
        static RtcModel getModel() {
            return model;
        }

        private static final RtcModel model = new RtcModel();
    }

    public static RtcModel getInstance() {
        return RtcModelBinder.getModel();
    }

    private JSONObject peerBody(String peer) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder._se_v1("").intern(), peer);
        return jsonObject;
    }

    /**
     * Members are written as a JSON array only when the list is non-null. With null the key is
     * left out, while room and maxNumber are always present.
     */
    private JSONObject groupBody(String room, List<String> members, int maxNumber) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder._se_v1("").intern(), room);
        if (members != null) {
            JSONArray list = new JSONArray();
            list.addAll(members);
            jsonObject.put(StringDecoder._se_v1("").intern(), list);
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), maxNumber);
        return jsonObject;
    }

    public void token(String peer, SimpleCallback callback) {
        RtcService s = WKBaseModel.createService(RtcService.class);
        request(s.token(peerBody(peer)), callback);
    }

    /**
     * Extends the plain peer body with the device value, so invite is the only one-to-one request
     * that carries two fields.
     */
    public void invite(String peer, int device, SimpleCallback callback) {
        JSONObject json = peerBody(peer);
        json.put(StringDecoder._se_v1("").intern(), device);
        request(WKBaseModel.createService(RtcService.class).invite(json), callback);
    }

    public void accept(String peer, SimpleCallback callback) {
        request(WKBaseModel.createService(RtcService.class).accept(peerBody(peer)), callback);
    }

    public void reject(String peer, SimpleCallback callback) {
        request(WKBaseModel.createService(RtcService.class).reject(peerBody(peer)), callback);
    }

    public void cancel(String peer, SimpleCallback callback) {
        request(WKBaseModel.createService(RtcService.class).cancel(peerBody(peer)), callback);
    }

    public void hangup(String peer, SimpleCallback callback) {
        request(WKBaseModel.createService(RtcService.class).hangup(peerBody(peer)), callback);
    }

    public void groupCreate(String room, List<String> members, int maxNumber, SimpleCallback callback) {
        request(WKBaseModel.createService(RtcService.class).groupCreate(groupBody(room, members, maxNumber)), callback);
    }

    public void groupInvite(String room, List<String> members, int maxNumber, SimpleCallback callback) {
        request(WKBaseModel.createService(RtcService.class).groupInvite(groupBody(room, members, maxNumber)), callback);
    }

    /**
     * Builds its own body of room and inviter instead of using groupBody, so no member list or
     * size is sent.
     */
    public void groupReject(String room, String inviter, SimpleCallback callback) {
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), room);
        json.put(StringDecoder._se_v1("").intern(), inviter);
        request(WKBaseModel.createService(RtcService.class).groupReject(json), callback);
    }

    /**
     * Reuses groupBody with a fixed maxNumber of 1, so the cancel body still carries that field
     * next to room and members.
     */
    public void groupCancel(String room, List<String> members, SimpleCallback callback) {
        request(WKBaseModel.createService(RtcService.class).groupCancel(groupBody(room, members, 1)), callback);
    }

    /**
     * The body holds only the room.
     */
    public void groupToken(String room, SimpleCallback callback) {
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), room);
        request(WKBaseModel.createService(RtcService.class).groupToken(json), callback);
    }
}
