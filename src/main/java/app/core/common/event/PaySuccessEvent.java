package app.core.common.event;

/**
 * EventBus event posted when an order has been paid, before the pay success page opens.
 */
public class PaySuccessEvent {
}
