/*
 * Declares an empty public class with no fields or methods at all.
 */
package b4a.example;

public class dateutils {
}
