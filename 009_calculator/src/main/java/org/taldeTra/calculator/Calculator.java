package org.taldeTra.calculator;

import java.util.ResourceBundle;

/*
 * Performs binary operations of addition, subtraction, multiplication, division and percentage. Performs unary
 * operations of negation, reciprocal, sqrt and the memory operations.
 */
public class Calculator
{
    private static final String RESOURCES = "org/taldeTra/calculator/resources";
    // holds the value stored in value M
    private double memory;
    // maintains value returned by operation ( or contains first of two attempted operands )
    private double accum;
    // holds last attempt at binary operation
    private double operand1; //replace with 2-element array
    private double operand2;
    // saves new key pressed to check against operators that require you to perform operation twice
    private int receivedOperator;
    // resource bundle used for error messages
    private ResourceBundle resourceBundle;
    // string key to associate with sqrt of negative number
    protected static final String IMAGINARY_NUMBER = "ImaginaryNum";
    // string key to associate with divide by zero
    protected static final String ZERO_DIVIDE = "ZeroDivide";
    // operator to be used ( +,-,*,/,% ) in binary operation
    private int binaryOperator;
    // saves result of unrounded calculation
    private double UnRoundedResult;

    /**
     * getBundle throws MissingResourceException if the error-message bundle cannot be found.
     */
    public Calculator()
    {
        resourceBundle = ResourceBundle.getBundle(RESOURCES);
        memory = 0d;
        clearCalculator();
    }

    /**
     * Double.MIN_VALUE is the "unset" marker for operands, so an entered value equal to it is
     * treated as missing. The first call fills operand1, and every later call overwrites operand2
     * until operand1 is reset.
     */
    public void setOperand(double operand1)
    {
        // if this is first operand provided to calculator, treat the value given as the first operand
        if (this.operand1 == Double.MIN_VALUE)
            this.operand1 = operand1;
            // else (meaning it was not first operand, treat as second operand
        else
            this.operand2 = operand1;
    }
    public double getOperand1()
    {
        return operand1;
    }

    public double getOperand2()
    {
        return operand2;
    }

    public double getResult()
    {
        return accum;
    }

    /**
     * Only the first non-equals operator is stored while none is pending. Later operators are kept
     * only in receivedOperator, and attemptBinaryOp applies them after the pending operation runs.
     */
    public void setBinaryOperator(int receivedOperator)
    {
        // save operator for check
        this.receivedOperator = receivedOperator;

        /* if binary not set and we pressed different operator than 'equals' */
        if (binaryOperator == Integer.MIN_VALUE && receivedOperator != CalculatorScreen.EQUALS_CMD)
        {
            // save the binary operator
            binaryOperator = receivedOperator;
        }
    }

    public boolean isBinaryOperator()
    {
        return binaryOperator != Integer.MIN_VALUE;
    }

    public double getUnRoundedResult()
    {
        return UnRoundedResult;
    }

    public void setUnRoundedResult(double value)
    {
        UnRoundedResult = value;
    }

    /**
     * Attempts to do a binary operation if all the stars are aligned. If successful, assigns result as operand1
     * @return value indicating whether or not it was successful
     * @throws IllegalStateException if performBinaryOp() does not know the current operator
     */
    public boolean attemptBinaryOp() throws IllegalArgumentException, IllegalStateException
    {
        // Pressing equals with no second operand repeats the first. For example, 5 * = becomes 5 *
        // 5 = 25.
        boolean performed = false;

            /* this is the case where the user pressed 'equals' */

            /* if 'equals' was pressed, and the operator is set, and operand2 is not set*/
        if (receivedOperator == CalculatorScreen.EQUALS_CMD && isBinaryOperator() && operand2 == Double.MIN_VALUE)
        {
            // the first operand is used as the second operand for another calculation
            operand2 = operand1;
        }

        /* if operator, and a pair operands are present have fun!*/
        if (isBinaryOperator() && operand1 != Double.MIN_VALUE && operand2 != Double.MIN_VALUE)
        {
            // The result becomes operand1 so operations chain. For example, 2 + 3 followed by +
            // leaves operand1 at 5, and the next entered value replaces operand2.
            operand1 = performBinaryOp();

            // mark that an operation was performed
            performed = true;
        }

        /* if the operator is not 'equals' (anythimg else works ) */
        if (receivedOperator != CalculatorScreen.EQUALS_CMD)
        {
            /*binary operator is last operator entered*/
            binaryOperator = receivedOperator;
        }
        else
        {
        /* if the user pressed '=', reset all the variables to be ready for the next operation */
            operand1 = Double.MIN_VALUE;
            // operand1 is cleared as well, so after equals the result can only be read through
            // getResult.
            operand2 = Double.MIN_VALUE;
            binaryOperator = Integer.MIN_VALUE;
            receivedOperator = Integer.MIN_VALUE;
        }

        return performed;
    }

    // reset all values in model to default for use in calculator
    public void clearCalculator()
    {
        // Memory is deliberately untouched, so stored values survive a clear.
        operand1 = Double.MIN_VALUE;
        operand2 = Double.MIN_VALUE;
        UnRoundedResult = Double.MIN_VALUE;
        accum = Double.MIN_VALUE;
        binaryOperator = Integer.MIN_VALUE;
        receivedOperator = Integer.MIN_VALUE;
    }

    /* performs the stored binary operation on operand1 and operand2 and stores the result in accum */
    private double performBinaryOp() throws ArithmeticException, IllegalStateException
    {
        // This is reached only from attemptBinaryOp, after an operator and both operands have been
        // checked as set.
        switch (binaryOperator)
        {
            // multiply
            case CalculatorScreen.MULTIPLY_CMD:
                accum = operand1 * operand2;
                break;

            // percentage
            case CalculatorScreen.PERCENT_CMD:
                // Percentage scales the product by one hundredth. For example, 200 % 10 gives 200
                // * 10 * 0.01 = 20.
                accum = operand1 * operand2 * 0.01;
                break;

            // add
            case CalculatorScreen.ADD_CMD:
                accum = operand1 + operand2;
                break;

            // subtract
            case CalculatorScreen.SUBTRACT_CMD:
                accum = operand1 - operand2;
                break;

            // divide
            case CalculatorScreen.DIVIDE_CMD:
                // if the second operand is not 0
                if (operand2 != 0)
                    /* then divide */
                    accum = operand1 / operand2;

                else
                    /* division by zero: throw ArithmeticException with the message key */
                {
                    // The message is a resource key rather than display text, so the caller looks
                    // it up in the bundle. A zero of either sign takes this branch.
                    throw new ArithmeticException(ZERO_DIVIDE);
                }

                break;
            default:
                throw new IllegalStateException("Calculator: unexpected binary operation");
        }
        return accum;
    }

    /**
     * Gets the value returned by the calculation of a unary operation
     * @param unaryOperator indicates what operation is to be performed
     * @param operand argument passed to calculator
     * @return result of the operation, or Double.MIN_VALUE for operations that only change memory
     * @throws ArithmeticException if the reciprocal of zero or the sqrt of a negative number is attempted
     * @throws NumberFormatException if the memory grows too large
     * @throws IllegalStateException if the operator is unknown
     */
    public double performUnaryOp(int unaryOperator, double operand) throws IllegalArgumentException, IllegalStateException
    {
        // value returned after unary op performed
        double result = Double.MIN_VALUE;

        // Memory operations leave result at the Double.MIN_VALUE marker. Only recall, reciprocal,
        // square root and negate return a real value.
        switch (unaryOperator)
        {
            // memory minus
            case CalculatorScreen.MSUB_CMD:
                memory -= operand;
                break;

            // memory plus
            case CalculatorScreen.MADD_CMD:
                memory += operand;

                // if the resulting memory value is too large
                if (memory >= 1e12)
                {
                    // reset memory and inform user
                    memory = 0d;
                    // Memory is cleared before throwing, so the overflowing sum is not kept.
                    // Subtraction has no matching limit.
                    throw new NumberFormatException();
                }

                break;

            // memory store
            case CalculatorScreen.MS_CMD:
                memory = operand;
                break;

            // memory clear
            case CalculatorScreen.MC_CMD:
                memory = 0d;
                break;

            // memory recall
            case CalculatorScreen.MR_CMD:
                result = memory;
                break;

            // reciprocal
            case CalculatorScreen.ONEOVER_CMD:
                if (operand != 0)
                    result = 1 / operand;
                else
                {
                    // throw exception with the message key so error can be displayed
                    throw new ArithmeticException(ZERO_DIVIDE);
                }
                break;

            // square root
            case CalculatorScreen.SQUAREROOT_CMD:
                // StrictMath gives the same result on every platform. Negative zero passes this
                // check.
                if (operand >= 0)
                    result = StrictMath.sqrt(operand);
                else
                {
                    // throw exception with the associated message key
                    throw new ArithmeticException(IMAGINARY_NUMBER);
                }

                break;
            // negate
            case CalculatorScreen.CHANGESIGN_CMD:
                result = operand * -1.0;
                break;
            default:
                // unexpected unary operator
                throw new IllegalStateException("Calculator: unexpected unary operation");
        }

        // return result of operation
        return result;
    }

    /**
     * Sets the value of operand1
     * @param operand1 value to set operand1 to
     */
    public void setOperand1(double operand1)
    {
        // This bypasses the routing in setOperand, so the next setOperand call goes to operand2
        // unless this value is the unset marker.
        this.operand1 = operand1;
    }
}
