package com.mitanix.location;

/**
 * Receives the province, city and district strings of one region lookup.
 */
public interface GetRegionCallBackInterface {
    void GetRegionCallBack(String province, String city, String district);
}
