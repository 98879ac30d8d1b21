/*
 * Indexed by OperationResult ordinal: BAD gives 1, SUCCESS gives 2 and ERROR gives 3. The array is
 * sized from values(), so each constant has a slot, and any slot left unset stays 0.
 */
package app.catalog;

// Switch table mapping OperationResult constants to case labels
public class ResultSwitchMap {
    public static final int[] operationResultCases = new int[OperationResult.values().length];

    static {
        // Each assignment sits in its own try, so a NoSuchFieldError for one constant still lets
        // the others be filled.
        try {
            operationResultCases[OperationResult.BAD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationResultCases[OperationResult.SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationResultCases[OperationResult.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
