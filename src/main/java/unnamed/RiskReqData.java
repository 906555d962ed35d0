package unnamed;

/**
 * A risk request record kept by SecurityStorage: the order (OrderInfo3's fields) with the request
 * body and when it was made.
 */
public class RiskReqData extends OrderInfo3 {
    public String body;
    public long ts;
}
