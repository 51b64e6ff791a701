package cn.ralvonex.bbs.photo;

/**
 * The type ListenerRegistry accepts in register and unregister.
 */
public interface RegistryListener {
    // Marker interface with no methods.
}
