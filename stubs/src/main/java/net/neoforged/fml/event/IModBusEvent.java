// Stand-in for FML's IModBusEvent: marker for events that may be posted on a mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
