/*
 * A small interpreter whose execute call runs one opcode against five typed stacks that all share
 * a single stackTop index. Callers set the public Arg fields before a call and read the Result
 * fields afterwards. Opcode 3 drops a batch of entries and sets argIndex, and opcodes 4 and 15
 * then read that batch forward from argIndex. Object slots 4 and 5 hold the constructor values,
 * and slot 6 is a save slot used by opcodes 5 and 6.
 */
package com.stripe.cots.aidlservice;

/**
 * Small stack machine: each opcode pushes, pops or combines values on typed stacks.
 */
public class StackInterpreter {
    public float floatArg;
    public int intResult;
    public int intArg;
    public long longArg;
    public long longResult;
    public double doubleArg;
    public float floatResult;
    public Object objectArg;
    public double doubleResult;
    public Object objectResult;
    /**
     * Each stack has seven slots. Because stackTop is shared, a push onto any one stack moves the
     * index for all five.
     */
    private final int[] intStack = new int[7];
    private final long[] longStack = new long[7];
    private final float[] floatStack = new float[7];
    private final double[] doubleStack = new double[7];
    private final Object[] objectStack = new Object[7];
    /**
     * Next free slot on every stack; starts at 0.
     */
    private int stackTop;
    /**
     * Start of the window of dropped arguments set by opcode 3; it is -1 until then.
     */
    private int argIndex;

    /**
     * Runs one opcode and returns 0. An unknown opcode is returned unchanged so the caller can
     * tell it was not handled.
     */
    public int execute(int opcode) {
        int trueValue = 1;
        switch (opcode) {
        case 1:
            this.objectStack[this.stackTop++] = this.objectArg;
            break;
        case 2: {
            Object[] stack = this.objectStack;
            stack[this.stackTop++] = stack[4];
            break;
        }
        case 3:
            // Drops intArg entries at once and points argIndex at the first dropped slot. For
            // example, stackTop 5 with intArg 2 leaves both stackTop and argIndex at 3.
            this.argIndex = this.stackTop -= this.intArg;
            break;
        case 4: {
            Object[] stack = this.objectStack;
            int index = this.argIndex;
            this.argIndex = index + 1;
            Object value = stack[index];
            // Clearing the slot after the read drops the stack's reference to the value.
            stack[index] = null;
            this.objectResult = value;
            break;
        }
        case 5: {
            int index = this.stackTop - 1;
            this.stackTop = index;
            Object[] stack = this.objectStack;
            Object value = stack[index];
            stack[index] = null;
            // Pops the top object into save slot 6, where opcode 6 can push it back later.
            stack[6] = value;
            break;
        }
        case 6: {
            Object[] stack = this.objectStack;
            stack[this.stackTop++] = stack[6];
            break;
        }
        case 7:
            this.intStack[this.stackTop++] = 2;
            break;
        // Pushes 2 and then folds it into the value below, so the top becomes itself modulo 2 and
        // stackTop ends unchanged. For example, 7 becomes 1.
        case 8: {
            int[] stack = this.intStack;
            int top = this.stackTop;
            this.stackTop = top + 1;
            stack[top] = 2;
            this.stackTop = top;
            stack[top - 1] = stack[top - 1] % stack[top];
            break;
        }
        case 9: {
            int index = --this.stackTop;
            this.objectStack[index] = null;
            break;
        }
        case 10:
            break;
        case 11: {
            Object[] stack = this.objectStack;
            int top = this.stackTop;
            Object value = stack[top - 1];
            stack[top - 1] = null;
            // Reads and clears the top object slot but leaves stackTop where it was.
            this.objectResult = value;
            break;
        }
        case 12:
            this.intStack[this.stackTop++] = this.intArg;
            break;
        // Adds 119 to the top int and then pushes a copy, so stackTop grows by one. For example, a
        // top of 5 becomes 124, 124.
        case 13: {
            int[] stack = this.intStack;
            int top = this.stackTop;
            this.stackTop = top + 1;
            stack[top] = 119;
            this.stackTop = top;
            stack[top - 1] = stack[top - 1] + stack[top];
            this.stackTop = top + 1;
            stack[top] = stack[top - 1];
            break;
        }
        case 14:
            this.intStack[this.stackTop++] = 128;
            break;
        case 15:
            // Reads the next int of the window opened by opcode 3 and advances argIndex.
            this.intResult = this.intStack[this.argIndex++];
            break;
        // Pops the divisor and replaces the value below with the remainder. A zero divisor throws
        // ArithmeticException.
        case 16: {
            int top = this.stackTop;
            int index = this.stackTop = top - 1;
            int[] stack = this.intStack;
            stack[top - 2] = stack[top - 2] % stack[index];
            break;
        }
        case 17: {
            int index = --this.stackTop;
            // Pops an int and reports 1 for any non-zero value and 0 for zero.
            this.intResult = this.intStack[index] == 0 ? 0 : trueValue;
            break;
        }
        default:
            return opcode;
        }
        return 0;
    }

    /**
     * Seeds object slots 4 and 5. Opcode 2 later pushes copies of slot 4.
     */
    public StackInterpreter(Object first, Object second) {
        this.objectStack[4] = first;
        this.objectStack[5] = second;
        this.stackTop = 0;
        this.argIndex = -1;
    }

}
