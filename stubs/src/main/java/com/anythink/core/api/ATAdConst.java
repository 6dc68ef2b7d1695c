// Stand-in for the com.anythink host SDK's ATAdConst (only the currency used by the adapters).
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        RMB_CENT
    }
}
