// Stands in for the Alipay device-security RPC's report request: the business type and its data.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.HashMap;
import java.util.Map;

public class DataReportRequest {
    public String bizType;
    public Map<String, String> bizData = new HashMap<>();
}
