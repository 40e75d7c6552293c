package com.prilatec.sdk.adapters;

/**
 * One registered network: name is the class-name part, packages the package segment under
 * com.prilatec.sdk.adapter, version the adapter version.
 */
public class AdapterEntry {
    /**
     * The fields start as empty strings, so a getter returns null only after null has been set.
     */
    private String name = "";
    private String packages = "";
    private String version = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
