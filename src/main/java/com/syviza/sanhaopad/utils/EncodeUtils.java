/*
 * Forwards to CommonUtil.getEncode, so both signers always give the same result for the same list.
 */
package com.syviza.sanhaopad.utils;

import com.syviza.sanhaopad.bean.Param;

import java.util.List;

/**
 * The SSO and register calls sign through here; the signature is the same as CommonUtil's.
 */
public class EncodeUtils {

    public static String getEncode(List<Param> params) {
        return CommonUtil.getEncode(params);
    }
}
