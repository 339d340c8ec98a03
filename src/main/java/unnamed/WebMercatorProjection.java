/*
 * Maps between longitude/latitude and normalized 0..1 coordinates with the spherical Web Mercator
 * projection. Longitude is linear over −180..180, and latitude is limited to ±85.0511°, where y
 * reaches 0 and 1.
 */
package unnamed;

public class WebMercatorProjection extends org.osmdroid.util.TileSystem {
   @Override
   public double getX01FromLongitude(double lon) {
      // Example: lon 90 gives (90 + 180) / 360 = 0.75.
      return (lon - this.getMinLongitude()) / (this.getMaxLongitude() - this.getMinLongitude());
   }

   @Override
   public double getY01FromLatitude(double lat) {
      double sin = Math.sin(lat * Math.PI / 180.0);
      // Equals 0.5 − ln(tan(π/4 + φ/2)) / (2π). At lat 0, sin is 0 and log(1) is 0, so y = 0.5; y
      // shrinks toward 0 going north.
      return 0.5 - Math.log((sin + 1.0) / (1.0 - sin)) / (Math.PI * 4);
   }

   @Override
   public double getLatitudeFromY01(double yFraction) {
      // Inverse of getY01FromLatitude. y = 0.5 gives exp(0) = 1 and atan(1) = π/4, so 90 − 45 =
      // 0°; y = 0 gives about 85.05°, the maximum latitude.
      return 90.0 - Math.atan(Math.exp((yFraction - 0.5) * 2.0 * Math.PI)) * 360.0 / Math.PI;
   }

   @Override
   public double getLongitudeFromX01(double xFraction) {
      return this.getMinLongitude() + (this.getMaxLongitude() - this.getMinLongitude()) * xFraction;
   }

   @Override
   public double getMinLongitude() {
      return -180.0;
   }

   @Override
   public double getMaxLongitude() {
      return 180.0;
   }

   @Override
   public double getMinLatitude() {
      return -85.05112877980658;
   }

   @Override
   public double getMaxLatitude() {
      return 85.05112877980658;
   }
}
