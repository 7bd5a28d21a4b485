/*
 * Serializable holder for the transit route of a step.
 */
package maxwin.com.busapp.activity.routesearch.direction_maxwin;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MaxwinTransit implements Serializable {
    public MaxwinTransitRoute route;
}
