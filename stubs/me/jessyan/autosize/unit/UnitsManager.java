// Stand-in for the AutoSize library's unit settings: which units are scaled to the design.
package me.jessyan.autosize.unit;

public class UnitsManager {

    private Subunits supportSubunits;

    public UnitsManager setSupportDP(boolean supportDP) {
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits subunits) {
        this.supportSubunits = subunits;
        return this;
    }

    public Subunits getSupportSubunits() {
        return supportSubunits;
    }
}
