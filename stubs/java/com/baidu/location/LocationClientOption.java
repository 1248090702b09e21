// Stand-in for the location service's options (com.baidu.location.LocationClientOption). The
// stand-in client looks up no address and reports to no product, so the settings change nothing.
package com.baidu.location;

public class LocationClientOption {

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setProdName(String prodName) {
    }
}
