/*
 * Three outcomes of an operation; ResultSwitchMap maps each one's ordinal to a case label.
 */
package app.catalog;

public enum OperationResult {
    SUCCESS,
    ERROR,
    BAD;

    OperationResult() {
    }
}
