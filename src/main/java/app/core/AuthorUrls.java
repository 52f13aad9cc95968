package app.core;

public final class AuthorUrls {
   public static final AuthorUrls INSTANCE = new AuthorUrls();

   /**
    * author is inserted as-is with no URL encoding, e.g. "x" gives ".../author_x.png". The system
    * property "assets.endpoint", when set, replaces the host.
    */
   public final String avatarUrl(String author) {
      return System.getProperty("assets.endpoint", "https://static.readerapp.example") + "/images/app/author_" + author + ".png";
   }

   public final String shareUrl(String author) {
      return "https://readerapp.example/l/" + author;
   }

    private AuthorUrls() {
    }
}
