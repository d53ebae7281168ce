package com.mitanix.location;

/**
 * Receives the province name, province id and city of one region lookup.
 */
public interface GetRegionCallBackInterface {
    void GetRegionCallBack(String province, String provinceId, String city);
}
