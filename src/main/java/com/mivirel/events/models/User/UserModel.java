package com.mivirel.events.models.User;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class UserModel extends BaseObservable {
    private int UserId;
    String Title;
    String companyName;
    String email;
    String password;
    String jobTitle;
    String phone;
    String about;
    String picture;
    String linkedin;
    String isPublic;

    public void setUserId(int userId) { UserId = userId; notifyPropertyChanged(12);}
    @Bindable public int getUserId() {
        return UserId;
    }
    @Bindable public String getTitle() { return Title; }
    @Bindable public String getCompanyName() { return companyName; }
    @Bindable public String getEmail() { return email; }
    @Bindable public String getPassword() { return password; }
    @Bindable public String getJobTitle() { return jobTitle; }
    @Bindable public String getPhone() { return phone; }
    @Bindable public String getAbout() { return about; }
    @Bindable public String getPicture() { return picture; }
    @Bindable public String getLinkedin() { return linkedin; }
    public String isPublic() { return isPublic; }

    public void setTitle(String title) {
        Title = title;
        notifyPropertyChanged(10);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
        notifyPropertyChanged(2);
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(3);
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(6);
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
        notifyPropertyChanged(4);
    }

    public void setPhone(String phone) {
        this.phone = phone;
        notifyPropertyChanged(7);
    }

    public void setAbout(String about) {
        this.about = about;
        notifyPropertyChanged(1);
    }

    public void setPicture(String picture) {
        this.picture = picture;
        notifyPropertyChanged(8);
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
        notifyPropertyChanged(5);
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }
}
