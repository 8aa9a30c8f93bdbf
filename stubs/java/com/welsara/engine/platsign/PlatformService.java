package com.welsara.engine.platsign;

/**
 * Stand-in for the launcher's licence service (com.garsavel.launcher's PlatformService), which
 * this machine lacks. It always refuses: every answer, the series among them, is empty.
 */
public class PlatformService extends IPlatformService.Stub {

    @Override
    public String getCertification() {
        return "";
    }

    @Override
    public String getCustomIsbn() {
        return "";
    }

    @Override
    public String getFlashID() {
        return "";
    }

    @Override
    public String getSeries() {
        return "";
    }
}
