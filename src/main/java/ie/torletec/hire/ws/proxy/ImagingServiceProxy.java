package ie.torletec.hire.ws.proxy;

import ie.torletec.hire.JPointClientContext;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.ws.CXFServiceProxy;
import ie.torletec.hire.ws.ImagingService;

/** Client proxy of the imaging web service (bean "imagingService" of client-beans.xml). */
public class ImagingServiceProxy extends CXFServiceProxy {

    public ImagingServiceProxy() {
        super("imagingService");
    }

    public ImagingService getService() {
        return (ImagingService) getProxy();
    }

    /** Lists the docket types of a running server: args [host [port]], default 127.0.0.1 18089. */
    public static void main(String[] args) {
        JPointClientContext cxt = JPointClientContext.getInstance();
        cxt.setServerIP(args.length > 0 ? args[0] : "127.0.0.1");
        cxt.setServerPort(args.length > 1 ? Integer.parseInt(args[1]) : 18089);
        for (ScannedDocketType t : new ImagingServiceProxy().getService().getDocketTypes()) {
            System.out.println(t.getCode() + "\t" + t.getDescription());
        }
    }
}
