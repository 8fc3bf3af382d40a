/*
 * Mutable description of one unit of work; defaults are no constraints, zero delay, empty input
 * and not expedited. The copy constructor copies each field, sharing the immutable Constraints and
 * Data objects.
 */
package app.work.spec;

import androidx.work.Data;

import app.work.Constraints;

public final class WorkSpec {
    public String id;
    public String workerClassName;
    public Constraints constraints = new Constraints();
    public long initialDelay;
    public Data input = Data.EMPTY;
    public boolean expedited;

    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    public WorkSpec(WorkSpec other) {
        id = other.id;
        workerClassName = other.workerClassName;
        constraints = other.constraints;
        initialDelay = other.initialDelay;
        input = other.input;
        expedited = other.expedited;
    }
}
