// Stand-in for the store library's store enum (not served): the one store the app links to.
package app.store.model;

public enum StoreType {
    GOOGLE
}
