/*
 * Declares one operation that combines two Operand values into a new Operand.
 */
package unnamed;

public interface BinaryOperation {
    Operand combine(Operand arg1, Operand arg2);
}
