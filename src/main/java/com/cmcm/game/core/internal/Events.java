/*
 * Defines event types that report a numeric id and a name by building a Letter and calling its
 * send. The five invoke events share id 2 with fixed names, Event3 to Event6 carry ids 3 to 6 with
 * caller-chosen names, and NamedEvent, OrderEvent and PayResultEvent inherit ids 3, 4 and 5 from
 * their parents.
 */
package com.cmcm.game.core.internal;

public final class Events {
    private static abstract class BaseEvent {
        private final long eventId;
        private final String eventName;

        private BaseEvent(long eventId, String eventName) {
            this.eventId = eventId;
            this.eventName = eventName;
        }

        /**
         * Each call builds a new Letter, so calling report twice sends two letters.
         */
        public void report() {
            new Letter(eventId, eventName).send();
        }

        /**
         * Delegates to report, so both entry points behave the same.
         */
        public void send() {
            report();
        }
    }

    public static class LoginEvent extends BaseEvent {
        /**
         * Id 2, the same id as the other invoke events; only the name tells them apart.
         */
        LoginEvent() {
            super(2L, "login_invoke");
        }

        /**
         * A login that succeeded, named by its kind, as Event6 reports it.
         */
        public LoginEvent(String eventName) {
            super(6L, eventName);
        }
    }

    static class PayEvent extends BaseEvent {
        PayEvent() {
            super(2L, "pay_invoke");
        }
    }

    static class SwitchAccountEvent extends BaseEvent {
        SwitchAccountEvent() {
            super(2L, "switch_account_invoke");
        }
    }

    static class ProfileEvent extends BaseEvent {
        ProfileEvent() {
            super(2L, "profile_invoke");
        }
    }

    static class LogoutEvent extends BaseEvent {
        LogoutEvent() {
            super(2L, "logout_invoke");
        }
    }

    public static class Event3 extends BaseEvent {
        public Event3(String eventName) {
            super(3L, eventName);
        }
    }

    public static class Event4 extends BaseEvent {
        public Event4(String eventName) {
            super(4L, eventName);
        }
    }

    public static class Event5 extends BaseEvent {
        public Event5(String eventName) {
            super(5L, eventName);
        }
    }

    public static class Event6 extends BaseEvent {
        public Event6(String eventName) {
            super(6L, eventName);
        }
    }

    public static class NamedEvent extends Event3 {
        public NamedEvent(String eventName) {
            super(eventName);
        }
    }

    public static class OrderEvent extends Event4 {
        public OrderEvent(String orderName) {
            super(orderName);
        }
    }

    public static class PayResultEvent extends Event5 {
        public PayResultEvent(String result) {
            super(result);
        }
    }
}
