/*
 * A plain holder with public mutable fields; only atomicNumber is numeric, and the rest are kept
 * as strings.
 */
package unnamed;

/**
 * One row of the ngtodata table.
 */
public final class Element {
    public int atomicNumber;
    public String symbol;
    public String name;
    public String atomicMass;
    public String electronegativity;
    public String oxidationStates;
    public String group;
    public String period;
    public String electronConfig;
}
