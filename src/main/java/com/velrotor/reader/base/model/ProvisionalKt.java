package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * An answer of the kiosk: the issues ("provisionals") asked for, newest first, with the date the
 * answer starts from.
 */
public class ProvisionalKt implements Serializable {

    private final String generated;
    private final String date;
    private final int dateOffset;
    private final String dateDirection;
    private final int count;
    private final List<ProvisionalItem> provisionalItems;

    public ProvisionalKt(String generated, String date, int dateOffset, String dateDirection, int count,
                         List<ProvisionalItem> provisionalItems) {
        this.generated = generated;
        this.date = date;
        this.dateOffset = dateOffset;
        this.dateDirection = dateDirection;
        this.count = count;
        this.provisionalItems = provisionalItems;
    }

    public String getGenerated() {
        return generated;
    }

    public String getDate() {
        return date;
    }

    public int getDateOffset() {
        return dateOffset;
    }

    public String getDateDirection() {
        return dateDirection;
    }

    public int getCount() {
        return count;
    }

    public List<ProvisionalItem> getProvisionalItems() {
        return provisionalItems;
    }

    /**
     * One issue: which catalog it is, when it is published and available, its cover and the front
     * pages of its sections. Two items are equal when they describe the same version of the same
     * issue.
     */
    public static class ProvisionalItem implements Serializable {

        private final String customer;
        private final int catalog;
        private final long folderId;
        private final int spreadVersion;
        private final int pages;
        private final String publicationDate;
        private final String availableFrom;
        private final String availableTo;
        private final String title;
        private final String titleWithNoDate;
        private final String payload;
        private final String coverImageUrl;
        private final boolean fromTitles;
        private final List<ProvisionalSectionFrontPage> frontPages;
        private final List<ProvisionalReplace> replaceList;
        private boolean showNewBadge;
        private boolean canThisReplaceAnExistingCatalog;
        private Teaser topStory;

        public ProvisionalItem(String customer, int catalog, long folderId, int spreadVersion, int pages,
                               String publicationDate, String availableFrom, String availableTo, String title,
                               String titleWithNoDate, String payload, String coverImageUrl, boolean fromTitles,
                               List<ProvisionalSectionFrontPage> frontPages, List<ProvisionalReplace> replaceList) {
            this.customer = customer;
            this.catalog = catalog;
            this.folderId = folderId;
            this.spreadVersion = spreadVersion;
            this.pages = pages;
            this.publicationDate = publicationDate;
            this.availableFrom = availableFrom;
            this.availableTo = availableTo;
            this.title = title;
            this.titleWithNoDate = titleWithNoDate;
            this.payload = payload;
            this.coverImageUrl = coverImageUrl;
            this.fromTitles = fromTitles;
            this.frontPages = frontPages != null ? frontPages : Collections.emptyList();
            this.replaceList = replaceList;
            this.canThisReplaceAnExistingCatalog = replaceList != null && !replaceList.isEmpty();
        }

        public String getCustomer() {
            return customer;
        }

        public int getCatalog() {
            return catalog;
        }

        public long getFolderId() {
            return folderId;
        }

        public int getSpreadVersion() {
            return spreadVersion;
        }

        public int getPages() {
            return pages;
        }

        /** The publication date, yyyy-MM-dd. */
        public String getPublicationDate() {
            return publicationDate;
        }

        public String getAvailableFrom() {
            return availableFrom;
        }

        public String getAvailableTo() {
            return availableTo;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleWithNoDate() {
            return titleWithNoDate;
        }

        /** The server's key of this issue, used to ask for related issues. */
        public String getPayload() {
            return payload;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        /** Whether the issue was found by its title rather than by its date. */
        public boolean isFromTitles() {
            return fromTitles;
        }

        public List<ProvisionalSectionFrontPage> getFrontPages() {
            return frontPages;
        }

        public List<ProvisionalReplace> getReplaceList() {
            return replaceList;
        }

        public boolean getShowNewBadge() {
            return showNewBadge;
        }

        public void setShowNewBadge(boolean showNewBadge) {
            this.showNewBadge = showNewBadge;
        }

        public boolean getCanThisReplaceAnExistingCatalog() {
            return canThisReplaceAnExistingCatalog;
        }

        public void setCanThisReplaceAnExistingCatalog(boolean canThisReplaceAnExistingCatalog) {
            this.canThisReplaceAnExistingCatalog = canThisReplaceAnExistingCatalog;
        }

        /** The main article, or null. */
        public Teaser getTopStory() {
            return topStory;
        }

        public void setTopStory(Teaser topStory) {
            this.topStory = topStory;
        }

        /** The largest image of the first front page (the cover), or null. */
        public ProvisionalSectionFrontPage.FrontPageImage getLargestFrontPage() {
            return frontPages.isEmpty() ? null : frontPages.get(0).findImageWithHighestResolution();
        }

        /** The smallest image of the first front page (the cover), or null. */
        public ProvisionalSectionFrontPage.FrontPageImage getSmallestFrontPage() {
            return frontPages.isEmpty() ? null : frontPages.get(0).findImageWithLowestResolution();
        }

        /** The publication date in the device's long date form, e.g. "14 December 2026". */
        public String getFormattedPublicationDate() {
            return formatPublicationDate(DateFormat.LONG);
        }

        /** The publication date with the weekday, e.g. "Monday, 14 December 2026". */
        public String getFormattedPublicationDateDetailed() {
            return formatPublicationDate(DateFormat.FULL);
        }

        private String formatPublicationDate(int style) {
            try {
                return DateFormat.getDateInstance(style).format(
                        new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(publicationDate));
            } catch (ParseException | NullPointerException e) {
                return String.valueOf(publicationDate);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ProvisionalItem)) return false;
            ProvisionalItem other = (ProvisionalItem) o;
            return catalog == other.catalog && spreadVersion == other.spreadVersion && pages == other.pages
                    && Objects.equals(customer, other.customer)
                    && Objects.equals(publicationDate, other.publicationDate)
                    && Objects.equals(title, other.title)
                    && Objects.equals(coverImageUrl, other.coverImageUrl);
        }

        @Override
        public int hashCode() {
            return Objects.hash(customer, catalog, spreadVersion);
        }

        @Override
        public String toString() {
            return "ProvisionalItem(" + customer + "/" + catalog + " v" + spreadVersion + ", " + publicationDate + ", " + title + ")";
        }
    }
}
