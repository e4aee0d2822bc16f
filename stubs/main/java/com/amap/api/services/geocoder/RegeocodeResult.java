// Stand-in for AMap's RegeocodeResult (only a listener parameter type here; reverse lookups are never asked for).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
