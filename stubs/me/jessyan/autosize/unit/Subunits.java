// Stand-in for the AutoSize library's subunits: the layout unit that is scaled to the design width.
package me.jessyan.autosize.unit;

public enum Subunits {
    /** Millimetres: a layout's "mm" sizes become design pixels. */
    MM
}
