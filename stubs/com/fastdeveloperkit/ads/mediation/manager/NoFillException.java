// Stand-in part of FastDeveloperKit's ad mediation (com.fastdeveloperkit.ads.mediation.manager):
// the error the stand-in ad managers end their load stream with.
package com.fastdeveloperkit.ads.mediation.manager;

public class NoFillException extends Exception {

    public NoFillException(String placement) {
        super("No ad fill for " + placement);
    }
}
