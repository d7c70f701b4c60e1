package app.inject;

/**
 * Marks a generated class that supplies one binding's value (the role of Dagger's Factory). The
 * name providers hand out their value through a static method, so it declares nothing.
 */
public interface ValueFactory {
}
