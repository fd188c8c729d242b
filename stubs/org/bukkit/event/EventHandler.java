package org.bukkit.event;
// Stand-in for the server's event handler mark.
import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) public @interface EventHandler { boolean ignoreCancelled() default false; }
