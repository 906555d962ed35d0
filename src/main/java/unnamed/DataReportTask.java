/*
 * Sends one data report request through the owner's service when run as a Runnable and stores the
 * outcome through DataReporter.setResult.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class DataReportTask implements Runnable
{
    public final DataReporter owner;
    public final DataReportRequest request;

    public DataReportTask(DataReporter reporter, DataReportRequest reportRequest)
    {
        owner = reporter;
        request = reportRequest;
    }

    @Override
    public void run()
    {
        try
        {
            DataReporter.setResult(DataReporter.getService(owner).reportData(request));
            return;
        }
        catch (Throwable throwable)
        {
            DataReporter.setResult(new DataReportResult());
            DataReporter.getResult().success = false;
            DataReporter.getResult().resultCode = ("static data rpc upload error, " + ExceptionUtils.describe(throwable));
            new StringBuilder("rpc failed:").append(ExceptionUtils.describe(throwable));
        }
    }
}
