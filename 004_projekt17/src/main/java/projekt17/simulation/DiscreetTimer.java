/*
 * Declares an empty class with no fields or methods.
 */
package projekt17.simulation;

public class DiscreetTimer {
}
