package unnamed;

/**
 * A face verification's outcome: success, and on an error its order number, code, reason, domain
 * and description.
 */
public class FaceVerifyResultModel {
    public boolean success;
    public String orderNo;
    public String code;
    public String reason;
    public String domain;
    public String desc;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
